package unnamed;

/**
 * On error the session is released. On success only the loading indicator is shown, on the UI
 * thread.
 */
final class RequestListener
    implements SendListener
{

    final KeyPendingFragment fragment;

    RequestListener(KeyPendingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onError(Object pack)
    {
        fragment.releaseSession();
    }

    @Override
    public final void onSuccess(Object pack)
    {
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new ErrorRunnable(this));
        }
    }

}
