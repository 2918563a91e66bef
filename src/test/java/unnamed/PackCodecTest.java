package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import android.os.Parcel;

import java.util.zip.CRC32;

import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.data.complex.ProfileItemData;
import mobi.evtalor.connector.pack.impl.notification.UsersOnlineResp;
import mobi.evtalor.connector.pack.impl.req.TextReq;
import mobi.evtalor.connector.pack.impl.resp.GetAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.GetProfilesResp;
import mobi.evtalor.connector.pack.impl.resp.HelloResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Packs through PackEncoder and PackDecoder as the client's Netty pipeline joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PackCodecTest {

    /**
     * One channel holds both sides: outbound writes pass the encoder, and inbound bytes pass the
     * decoder.
     */
    private final EmbeddedChannel channel =
            new EmbeddedChannel(new PackEncoder(), new PackDecoder(new BinaryPackFactory()));

    /** Makes a pack the server side way: command 1 with the response body. */
    private static <P extends Pack> P reply(P pack, Writable body) {
        pack.response = body;
        pack.getPackHeader().command = 1;
        // The header length is the body size plus 4; a 10-byte body gives 14.
        pack.getPackHeader().length = PackWriter.objectSize(body) + 4;
        return pack;
    }

    private ByteBuf encode(Pack pack) {
        channel.writeOutbound(pack);
        return channel.readOutbound();
    }

    /** Encodes, checks the header CRC against the body bytes, and decodes. */
    private <P extends Pack> P roundTrip(Pack pack) {
        ByteBuf bytes = encode(pack);
        // The first 24 bytes are the header, and the rest is the body. A 30-byte frame gives a
        // 6-byte body, whose CRC32 sits as a long at offset 12.
        byte[] body = new byte[bytes.readableBytes() - 24];
        bytes.getBytes(24, body);
        CRC32 crc = new CRC32();
        crc.update(body);
        assertEquals(crc.getValue(), bytes.getLong(12));
        // The decoder must put the same CRC into the decoded header.
        channel.writeInbound(bytes);
        P read = channel.readInbound();
        assertEquals(crc.getValue(), read.getPackHeader().crc);
        return read;
    }

    @Test
    public void bodiesOfEachShapeComeBack() {
        // The request body is filled in by prepareRequest before encoding.
        TextPack text = roundTrip(new TextPack(new TextReq(4, 7, "t1", "hello")).prepareRequest());
        assertEquals(4, text.getRequestBody().fromUserId);
        assertEquals("t1", text.getRequestBody().textId);
        assertEquals("hello", text.getRequestBody().text);

        HelloResp hello = new HelloResp();
        hello.userId = 42;
        hello.nameData = new NameData();
        hello.nameData.name = "Ann";
        hello.nameData.topics = "books";
        hello.profileData = new ProfileData();
        hello.profileData.gender = "w";
        hello.profileData.age = 26;
        HelloPack helloPack = roundTrip(reply(new HelloPack(new PackHeader((short) 46)), hello));
        HelloResp read = helloPack.getResponseBody();
        assertEquals(42, read.userId);
        assertEquals("books", read.nameData.topics);
        assertEquals("w", read.profileData.gender);
        assertEquals(26, read.profileData.age);
        // Blocks left unset come back as null.
        assertNull(read.prefData);

        GetProfilesResp profiles = new GetProfilesResp();
        for (long id = 1; id <= 2; id++) {
            ProfileItemData item = new ProfileItemData();
            item.userId = id;
            item.nameData = new NameData();
            item.nameData.name = "user" + id;
            profiles.listData.items.add(item);
        }
        GetProfilesPack list = roundTrip(reply(new GetProfilesPack(new PackHeader((short) 31)), profiles));
        assertEquals(2, list.getResponseBody().listData.items.size());
        assertEquals("user2", list.getResponseBody().listData.items.get(1).nameData.name);

        GetAvatarResp avatar = new GetAvatarResp();
        avatar.toUserId = 9;
        // A -1 byte checks that a byte with the top bit set survives the trip.
        avatar.fileData = new FileData(new byte[] {1, 2, 3, -1});
        GetAvatarPack image = roundTrip(reply(new GetAvatarPack(new PackHeader((short) 27)), avatar));
        assertEquals(9, image.getResponseBody().toUserId);
        assertArrayEquals(new byte[] {1, 2, 3, -1}, image.getResponseBody().fileData.data);

        // A reply with no body must decode to a null body, not fail.
        HelloPack empty = roundTrip(reply(new HelloPack(new PackHeader((short) 46)), null));
        assertNull(empty.getResponseBody());
    }

    @Test
    public void avatarResponseKeepsItsRecipientThroughAParcel() {
        GetAvatarResp avatar = new GetAvatarResp();
        avatar.toUserId = 9;
        avatar.fileData = new FileData(new byte[] {1, 2});
        Parcel parcel = Parcel.obtain();
        avatar.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is reset to 0.
        parcel.setDataPosition(0);
        GetAvatarResp read = GetAvatarResp.CREATOR.createFromParcel(parcel);
        assertEquals(9, read.toUserId);
        assertArrayEquals(new byte[] {1, 2}, read.fileData.data);
    }

    private Pack online(int count) {
        UsersOnlineResp resp = new UsersOnlineResp();
        resp.online = count;
        return reply(new UsersOnlineRequest(new PackHeader((short) 20)), resp);
    }

    @Test
    public void badCrcAndUnknownIdAreDroppedAndLaterPacksArrive() {
        ByteBuf badCrc = encode(online(2));
        // The last body byte is changed, so the stored CRC no longer matches.
        badCrc.setByte(badCrc.writerIndex() - 1, 99);
        ByteBuf unknown = encode(reply(new UsersOnlineRequest(new PackHeader((short) 99)), new UsersOnlineResp()));
        // Four frames arrive in one buffer. The decoder must split them, drop the bad CRC and
        // unknown id, and keep framing for the last one.
        channel.writeInbound(Unpooled.wrappedBuffer(encode(online(1)), badCrc, unknown, encode(online(3))));

        assertEquals(1, ((UsersOnlineResp) ((Pack) channel.readInbound()).getResponseBody()).online);
        assertEquals(3, ((UsersOnlineResp) ((Pack) channel.readInbound()).getResponseBody()).online);
        assertNull(channel.readInbound());
    }
}
