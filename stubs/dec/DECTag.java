// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

/** A tag that a declaration may hold: its name, id and how many times it may occur. */
public class DECTag {
    final String name;
    final int id;
    final int min;
    final int max;

    public DECTag(String name, int id, int min, int max, boolean flag) {
        this.name = name;
        this.id = id;
        this.min = min;
        this.max = max;
    }
}
