package unnamed;

/**
 * Posted from RequestListener.onSuccess to show the loading indicator.
 */
final class ErrorRunnable
    implements Runnable
{

    final RequestListener requestListener;

    @Override
    public final void run()
    {
        requestListener.fragment.showLoading();
    }

    ErrorRunnable(RequestListener requestListener)
    {
        this.requestListener = requestListener;
    }
}
