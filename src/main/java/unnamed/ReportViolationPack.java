/*
 * Packet with id 51 that sends a ReportViolationRequest and, when built from a received header,
 * prepares a ReportViolationResp to read into.
 */
package unnamed;

import mobi.evtalor.connector.pack.impl.resp.ReportViolationResp;

public final class ReportViolationPack extends Pack<ReportViolationRequest, ReportViolationResp> {


    public ReportViolationPack(PackHeader header) {
        super(header);
        response = new ReportViolationResp();

    }

    public ReportViolationPack(ReportViolationRequest request) {
        super(new PackHeader((short) 51));
        this.request = request;
    }


}
