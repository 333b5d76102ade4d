// Stand-in for the config library's local parser under its obfuscated name d.a.a.a_2: what
// RemoteLoader hands to parseLocal when the server gave nothing. The app's only loader reads
// nothing from it.
package d.a.a;

public class a_2 {
}
