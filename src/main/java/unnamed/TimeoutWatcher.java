package unnamed;

/**
 * Spins while running and calls the listener once lastTime + timeout has passed.
 */
public final class TimeoutWatcher implements Runnable
{
	private int timeout;
	public volatile long lastTime;
	/**
	 * Volatile, so the loop sees a change made on another thread.
	 */
	public volatile boolean running;

	public interface TimeoutListener
	{
		void onTimeout();
	}

	private TimeoutListener callback;

	public TimeoutWatcher(int timeout, TimeoutListener listener)
	{
		this.timeout = timeout;
		this.callback = listener;
	}

	@Override
	public void run()
	{
		while(running)
		{
			long time = System.currentTimeMillis();

			// Checked in a tight loop with no sleep; lastTime can be moved forward to postpone the
			// timeout.
			if(time > this.lastTime + this.timeout)
			{
				callback.onTimeout();
				// The listener fires once and then the loop stops.
				this.running = false;
			}
		}
	}
}
