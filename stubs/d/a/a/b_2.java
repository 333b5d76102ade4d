// Stand-in for the config library's setup under its obfuscated name d.a.a.b_2: a(context, version,
// locale) keeps the app's version code and locale, which RequestBuilder sends with every request as
// the query parameters "version" and "locale".
package d.a.a;

import android.content.Context;

public class b_2 {

    public static volatile String version;
    public static volatile String locale;

    /** init */
    public static void a(Context context, String versionCode, String localeName) {
        version = versionCode;
        locale = localeName;
    }
}
