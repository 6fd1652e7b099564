// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

public class DECConst {
    public static final long M_LONG_15 = -999999999999999L;
    public static final long LONG_15 = 999999999999999L;
}
