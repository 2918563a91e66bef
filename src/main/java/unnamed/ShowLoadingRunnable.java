package unnamed;

/**
 * Posted from RequestListener.onSuccess to show the loading indicator.
 */
final class ShowLoadingRunnable
    implements Runnable
{

    final RequestListener requestListener;

    @Override
    public final void run()
    {
        requestListener.fragment.showLoading();
    }

    ShowLoadingRunnable(RequestListener requestListener)
    {
        this.requestListener = requestListener;
    }
}
