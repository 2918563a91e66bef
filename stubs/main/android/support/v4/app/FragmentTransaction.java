/* Stand-in for the Android support library, which no registry here serves: only the members this app calls. */
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, Fragment.Host.of(fragment));
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
