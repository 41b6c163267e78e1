// Stand-in for PhoneAuthCredential: a verification id and the SMS code sent for it.
package authcore;

public class SmsCredential {
    public final String verificationId;
    public final String code;

    private SmsCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }

    public static SmsCredential create(String verificationId, String code) {
        return new SmsCredential(verificationId, code);
    }
}
