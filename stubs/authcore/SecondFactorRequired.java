// Stand-in for FirebaseAuthMultiFactorException: a sign-in that needs a second factor, with its resolver.
package authcore;

public class SecondFactorRequired extends AuthFailure {
    public final FactorResolver resolver;

    public SecondFactorRequired(FactorResolver resolver) {
        super("SECOND_FACTOR_REQUIRED", "Please complete a second factor challenge to finish signing in.");
        this.resolver = resolver;
    }
}
