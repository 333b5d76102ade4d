// Stand-in for the maker's usage-access permission guide com.fw.basemodules.af.authority.
// AuthorityManager: it keeps the callback the application hands it; the app has its own guides, so
// the module shows none.
package com.fw.basemodules.af.authority;

public class AuthorityManager {

    private static final AuthorityManager INSTANCE = new AuthorityManager();

    public AuthorityCallback authorityCallback;

    public static AuthorityManager getInstance() {
        return INSTANCE;
    }
}
