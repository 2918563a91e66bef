/*
 * Turns smiley codes in text into inline pictures. Two insertion-ordered maps link each code to a
 * drawable: ASCII faces such as ":)" and names wrapped in colons such as ":smile:". convertText
 * copies the text and runs applySmileys over it twice, ASCII first and emoji second. The
 * characters never change; only ImageSpans are laid over matched codes. SmileyAdapter reads the
 * same maps, in the same order, to fill the picker grid.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import mobi.evtalor.R;

public final class SmileyParser {
    /**
     * Insertion order matters here, because SmileyAdapter keeps only the even-indexed entries of
     * this map.
     */
    final static Map<String, Integer> asciiSmileys = new LinkedHashMap<>();
    /**
     * Final, and assigned once in the static block below. Its order decides where emoji appear in
     * the grid.
     */
    final static Map<String, Integer> emojiSmileys;

    static {
        // Each face is entered as a pair, short code first and then the hyphenated code, both
        // mapping to one drawable. A new face needs both entries, placed next to each other, or
        // the grid keeps the wrong codes.
        asciiSmileys.put(":)", R.drawable.tango_face_smile);
        asciiSmileys.put(":-)", R.drawable.tango_face_smile);
        asciiSmileys.put(":(", R.drawable.tango_face_sad);
        asciiSmileys.put(":-(", R.drawable.tango_face_sad);
        asciiSmileys.put(":|", R.drawable.tango_face_plain);
        asciiSmileys.put(":-|", R.drawable.tango_face_plain);
        asciiSmileys.put(":D", R.drawable.tango_face_laugh);
        asciiSmileys.put(":-D", R.drawable.tango_face_laugh);
        asciiSmileys.put(":O", R.drawable.tango_face_surprise);
        asciiSmileys.put(":-O", R.drawable.tango_face_surprise);
        asciiSmileys.put(";)", R.drawable.tango_face_wink);
        asciiSmileys.put(";-)", R.drawable.tango_face_wink);
        // The apostrophe is part of the code, so ":'(" and ":(" are separate keys. No ASCII key is
        // a prefix of another, so at most one can match at any position.
        asciiSmileys.put(":'(", R.drawable.tango_face_cry);
        asciiSmileys.put(":'-(", R.drawable.tango_face_cry);
        asciiSmileys.put(":*", R.drawable.tango_face_kiss);
        asciiSmileys.put(":-*", R.drawable.tango_face_kiss);
        // Matching uses String.equals and is case-sensitive, so "xd" or ":d" in text stays plain.
        asciiSmileys.put("XD", R.drawable.tango_face_grin);
        asciiSmileys.put("X-D", R.drawable.tango_face_grin);
        asciiSmileys.put(":B", R.drawable.tango_face_glasses);
        asciiSmileys.put(":-B", R.drawable.tango_face_glasses);
        // Codes can share characters in text. In ":O:)" the scan matches ":O" first and then ":)",
        // so "O:)" is not matched.
        asciiSmileys.put("O:)", R.drawable.tango_face_angel);
        asciiSmileys.put("O:-)", R.drawable.tango_face_angel);
        asciiSmileys.put("}:)", R.drawable.tango_face_devil);
        asciiSmileys.put("}:-)", R.drawable.tango_face_devil);

        // Every emoji key is a name wrapped in colons with no inner colon, so no key is a prefix
        // of another.
        emojiSmileys = new LinkedHashMap<>();
        emojiSmileys.put(":grinning:", R.drawable.smiley_1f600);
        emojiSmileys.put(":grimacing:", R.drawable.smiley_1f62c);
        emojiSmileys.put(":grin:", R.drawable.smiley_1f601);
        emojiSmileys.put(":joy:", R.drawable.smiley_1f602);
        emojiSmileys.put(":smiley:", R.drawable.smiley_1f603);
        emojiSmileys.put(":smile:", R.drawable.smiley_1f604);
        emojiSmileys.put(":sweat_smile:", R.drawable.smiley_1f605);
        emojiSmileys.put(":laughing:", R.drawable.smiley_1f606);
        emojiSmileys.put(":innocent:", R.drawable.smiley_1f607);
        emojiSmileys.put(":wink:", R.drawable.smiley_1f609);
        emojiSmileys.put(":blush:", R.drawable.smiley_1f60a);
        emojiSmileys.put(":slight_smile:", R.drawable.smiley_1f642);
        emojiSmileys.put(":upside_down:", R.drawable.smiley_1f643);
        emojiSmileys.put(":relaxed:", R.drawable.smiley_263a);
        emojiSmileys.put(":yum:", R.drawable.smiley_1f60b);
        emojiSmileys.put(":relieved:", R.drawable.smiley_1f60c);
        emojiSmileys.put(":heart_eyes:", R.drawable.smiley_1f60d);
        emojiSmileys.put(":kissing_heart:", R.drawable.smiley_1f618);
        emojiSmileys.put(":kissing:", R.drawable.smiley_1f617);
        emojiSmileys.put(":kissing_smiling_eyes:", R.drawable.smiley_1f619);
        emojiSmileys.put(":kissing_closed_eyes:", R.drawable.smiley_1f61a);
        // For example, ":stuck_out_tongue:" cannot match the start of
        // ":stuck_out_tongue_winking_eye:", because its closing colon meets an underscore there.
        emojiSmileys.put(":stuck_out_tongue_winking_eye:", R.drawable.smiley_1f61c);
        emojiSmileys.put(":stuck_out_tongue_closed_eyes:", R.drawable.smiley_1f61d);
        emojiSmileys.put(":stuck_out_tongue:", R.drawable.smiley_1f61b);
        emojiSmileys.put(":money_mouth:", R.drawable.smiley_1f911);
        emojiSmileys.put(":nerd:", R.drawable.smiley_1f913);
        emojiSmileys.put(":sunglasses:", R.drawable.smiley_1f60e);
        emojiSmileys.put(":hugging:", R.drawable.smiley_1f917);
        emojiSmileys.put(":smirk:", R.drawable.smiley_1f60f);
        emojiSmileys.put(":no_mouth:", R.drawable.smiley_1f636);
        emojiSmileys.put(":neutral_face:", R.drawable.smiley_1f610);
        emojiSmileys.put(":expressionless:", R.drawable.smiley_1f611);
        emojiSmileys.put(":unamused:", R.drawable.smiley_1f612);
        emojiSmileys.put(":rolling_eyes:", R.drawable.smiley_1f644);
        emojiSmileys.put(":thinking:", R.drawable.smiley_1f914);
        emojiSmileys.put(":flushed:", R.drawable.smiley_1f633);
        emojiSmileys.put(":disappointed:", R.drawable.smiley_1f61e);
        emojiSmileys.put(":worried:", R.drawable.smiley_1f61f);
        emojiSmileys.put(":angry:", R.drawable.smiley_1f620);
        emojiSmileys.put(":rage:", R.drawable.smiley_1f621);
        emojiSmileys.put(":pensive:", R.drawable.smiley_1f614);
        emojiSmileys.put(":confused:", R.drawable.smiley_1f615);
        emojiSmileys.put(":slight_frown:", R.drawable.smiley_1f641);
        emojiSmileys.put(":frowning2:", R.drawable.smiley_2639);
        emojiSmileys.put(":persevere:", R.drawable.smiley_1f623);
        emojiSmileys.put(":confounded:", R.drawable.smiley_1f616);
        emojiSmileys.put(":tired_face:", R.drawable.smiley_1f62b);
        emojiSmileys.put(":weary:", R.drawable.smiley_1f629);
        emojiSmileys.put(":triumph:", R.drawable.smiley_1f624);
        emojiSmileys.put(":open_mouth:", R.drawable.smiley_1f62e);
        emojiSmileys.put(":scream:", R.drawable.smiley_1f631);
        emojiSmileys.put(":fearful:", R.drawable.smiley_1f628);
        emojiSmileys.put(":cold_sweat:", R.drawable.smiley_1f630);
        emojiSmileys.put(":hushed:", R.drawable.smiley_1f62f);
        emojiSmileys.put(":frowning:", R.drawable.smiley_1f626);
        emojiSmileys.put(":anguished:", R.drawable.smiley_1f627);
        emojiSmileys.put(":cry:", R.drawable.smiley_1f622);
        emojiSmileys.put(":disappointed_relieved:", R.drawable.smiley_1f625);
        emojiSmileys.put(":sleepy:", R.drawable.smiley_1f62a);
        emojiSmileys.put(":sweat:", R.drawable.smiley_1f613);
        emojiSmileys.put(":sob:", R.drawable.smiley_1f62d);
        emojiSmileys.put(":dizzy_face:", R.drawable.smiley_1f635);
        emojiSmileys.put(":astonished:", R.drawable.smiley_1f632);
        emojiSmileys.put(":zipper_mouth:", R.drawable.smiley_1f910);
        emojiSmileys.put(":mask:", R.drawable.smiley_1f637);
        emojiSmileys.put(":thermometer_face:", R.drawable.smiley_1f912);
        emojiSmileys.put(":head_bandage:", R.drawable.smiley_1f915);
        emojiSmileys.put(":nauseated_face:", R.drawable.smiley_1f922);
        emojiSmileys.put(":rofl:", R.drawable.smiley_1f923);
        emojiSmileys.put(":drooling_face:", R.drawable.smiley_1f924);
        emojiSmileys.put(":lying_face:", R.drawable.smiley_1f925);
        emojiSmileys.put(":sneezing_face:", R.drawable.smiley_1f927);
        emojiSmileys.put(":sleeping:", R.drawable.smiley_1f634);
        emojiSmileys.put(":zzz:", R.drawable.smiley_1f4a4);
        emojiSmileys.put(":kiss:", R.drawable.smiley_1f48b);
        emojiSmileys.put(":poop:", R.drawable.smiley_1f4a9);
        emojiSmileys.put(":smiling_imp:", R.drawable.smiley_1f608);
        emojiSmileys.put(":imp:", R.drawable.smiley_1f47f);
        emojiSmileys.put(":japanese_ogre:", R.drawable.smiley_1f479);
        emojiSmileys.put(":japanese_goblin:", R.drawable.smiley_1f47a);
        emojiSmileys.put(":skull:", R.drawable.smiley_1f480);
        emojiSmileys.put(":ghost:", R.drawable.smiley_1f47b);
        emojiSmileys.put(":alien:", R.drawable.smiley_1f47d);
        emojiSmileys.put(":robot:", R.drawable.smiley_1f916);
        emojiSmileys.put(":raised_hands:", R.drawable.smiley_1f64c);
        emojiSmileys.put(":clap:", R.drawable.smiley_1f44f);
        emojiSmileys.put(":wave:", R.drawable.smiley_1f44b);
        emojiSmileys.put(":thumbsup:", R.drawable.smiley_1f44d);
        emojiSmileys.put(":thumbsdown:", R.drawable.smiley_1f44e);
        emojiSmileys.put(":punch:", R.drawable.smiley_1f44a);
        emojiSmileys.put(":fist:", R.drawable.smiley_270a);
        emojiSmileys.put(":v:", R.drawable.smiley_270c);
        emojiSmileys.put(":ok_hand:", R.drawable.smiley_1f44c);
        emojiSmileys.put(":raised_hand:", R.drawable.smiley_270b);
        emojiSmileys.put(":open_hands:", R.drawable.smiley_1f450);
        emojiSmileys.put(":muscle:", R.drawable.smiley_1f4aa);
        emojiSmileys.put(":pray:", R.drawable.smiley_1f64f);
        emojiSmileys.put(":point_up:", R.drawable.smiley_261d);
        emojiSmileys.put(":point_up_2:", R.drawable.smiley_1f446);
        emojiSmileys.put(":point_down:", R.drawable.smiley_1f447);
        emojiSmileys.put(":point_left:", R.drawable.smiley_1f448);
        emojiSmileys.put(":point_right:", R.drawable.smiley_1f449);
        emojiSmileys.put(":middle_finger:", R.drawable.smiley_1f595);
        emojiSmileys.put(":hand_splayed:", R.drawable.smiley_1f590);
        emojiSmileys.put(":metal:", R.drawable.smiley_1f918);
        emojiSmileys.put(":vulcan:", R.drawable.smiley_1f596);
        emojiSmileys.put(":call_me:", R.drawable.smiley_1f919);
        emojiSmileys.put(":raised_back_of_hand:", R.drawable.smiley_1f91a);
        emojiSmileys.put(":left_facing_fist:", R.drawable.smiley_1f91b);
        emojiSmileys.put(":right_facing_fist:", R.drawable.smiley_1f91c);
        emojiSmileys.put(":handshake:", R.drawable.smiley_1f91d);
        emojiSmileys.put(":fingers_crossed:", R.drawable.smiley_1f91e);
    }

    /**
     * Returns a new Spannable and leaves the caller's String unchanged. For example, "hi :)
     * :smile:" gets a span over ":)" from the ASCII pass and a span over ":smile:" from the emoji
     * pass.
     */
    public static Spannable convertText(Context context, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        applySmileys(context, builder, asciiSmileys.entrySet());
        // Matching reads only characters, so the spans from the first pass do not affect the
        // second.
        applySmileys(context, builder, emojiSmileys.entrySet());
        return builder;
    }

    private static void applySmileys(Context context, SpannableStringBuilder builder, Set<Map.Entry<String, Integer>> smileys) {
        // Tries every code at each start position, left to right. The cost grows with text length
        // times the number of codes, and one substring is built per try.
        for (int i = 0; i < builder.length(); i++) {
            for (Map.Entry<String, Integer> entry : smileys) {
                int smileOffset = entry.getKey().length();
                int smileEndPosition = i + smileOffset;
                // A code that would run past the end is skipped, which keeps the subSequence
                // bounds valid.
                if (smileEndPosition <= builder.length()) {
                    String smileyCode = builder.subSequence(i, smileEndPosition).toString();
                    if (smileyCode.equals(entry.getKey())) {
                        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either edge stays
                        // outside the picture span.
                        builder.setSpan(new ImageSpan(context, entry.getValue()), i, smileEndPosition, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Moves i to the last matched character so that the loop's i++ resumes
                        // just after the code. For example, in "a:)b" a match at 1 sets i to 2,
                        // and the scan continues at 3 with 'b'. Matched characters therefore never
                        // start another code.
                        i += smileOffset - 1;
                        // Leaves the code loop so that the advanced position takes effect at once.
                        break;
                    }
                }
            }
        }
    }
}
