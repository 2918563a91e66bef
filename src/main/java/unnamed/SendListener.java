/*
 * Receives the outcome of a PackSender send; onError also fires when no live channel exists.
 */
package unnamed;

public interface SendListener<P> {


    public void onSuccess(P pack);
    public void onError(P pack);


}
