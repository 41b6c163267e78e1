// Stand-in for MultiFactorAssertion: proof of a second factor, with the code that proves it.
package authcore;

public class FactorAssertion {
    public final String factorId;
    public final String code;

    public FactorAssertion(String factorId, String code) {
        this.factorId = factorId;
        this.code = code;
    }
}
