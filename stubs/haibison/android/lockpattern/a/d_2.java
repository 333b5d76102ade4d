// Stand-in for the lock-pattern library's InvalidEncrypterException (ProGuard name
// haibison.android.lockpattern.a.d_2): the encrypter class named in the settings can't be made.
package haibison.android.lockpattern.a;

public class d_2 extends RuntimeException {
    public d_2() {
        super();
    }
}
