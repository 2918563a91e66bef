package unnamed;

/**
 * Posted from RequestListener.onSuccess to hide the loading indicator.
 */
final class ErrorRunnable
    implements Runnable
{

    final RequestListener requestListener;

    @Override
    public final void run()
    {
        requestListener.fragment.hideLoading();
    }

    ErrorRunnable(RequestListener requestlistener)
    {
        requestListener = requestlistener;
    }
}
