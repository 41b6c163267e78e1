// Stand-in for MultiFactorInfo: one enrolled second factor.
package authcore;

public class FactorInfo {
    public final String uid;
    public final String displayName;
    public final String factorId;

    FactorInfo(String uid, String displayName, String factorId) {
        this.uid = uid;
        this.displayName = displayName;
        this.factorId = factorId;
    }
}
