/*
 * Holds a header plus request and response bodies that subclasses set; the getters return whatever
 * is set, which may be null.
 */
package unnamed;

public abstract class BasePack<H, RQ, RS> {


    public H getHeader() {
        return header;
    }

    protected H header;
    protected RQ request;
    protected RS response;

    protected BasePack(H header) {
        this.header = header;
    }

    public RQ getRequest() {
        return request;
    }

    public RS getResponse() {
        return response;
    }



}
