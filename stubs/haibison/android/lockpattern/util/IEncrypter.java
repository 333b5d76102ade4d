// Stand-in for the lock-pattern library's pattern encrypter interface, made by class name from the
// security settings; getPattern() gives the pattern it holds, which the drawn cells are compared with.
package haibison.android.lockpattern.util;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * The library's interface has encrypt and decrypt methods, not this getter.
 */
public interface IEncrypter {
    List<LockPatternView.Cell> getPattern();
}
