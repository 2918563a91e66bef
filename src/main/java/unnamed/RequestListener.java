package unnamed;

/**
 * On error the session is released. On success only the loading indicator is hidden, on the UI
 * thread.
 */
final class RequestListener
    implements ResponseListener2
{

    final KeyPendingFragment fragment;

    RequestListener(KeyPendingFragment keypendingfragment)
    {
        fragment = keypendingfragment;
    }

    @Override
    public final void onError(Object obj)
    {
        fragment.releaseSession();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new ErrorRunnable(this));
        }
    }

}
