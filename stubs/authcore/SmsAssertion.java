// Stand-in for PhoneMultiFactorAssertion.
package authcore;

public class SmsAssertion extends FactorAssertion {
    public SmsAssertion(SmsCredential credential) {
        super("phone", credential.code);
    }
}
