// Stand-in for the maker's usage-access permission callback com.fw.basemodules.af.authority.
// AuthorityCallback: AuthorityManager shows no guide, so it is kept but never called.
package com.fw.basemodules.af.authority;

import android.content.Context;

public class AuthorityCallback {

    public AuthorityCallback(Context context) {
    }
}
