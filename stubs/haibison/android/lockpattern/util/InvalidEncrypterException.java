// Stand-in for the lock-pattern library's InvalidEncrypterException: the encrypter class named in
// the settings can't be made.
package haibison.android.lockpattern.util;

public class InvalidEncrypterException extends RuntimeException {
    public InvalidEncrypterException() {
        super();
    }
}
