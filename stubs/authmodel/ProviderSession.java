// Stand-in for TotpSecret: a TOTP secret generated for a multi-factor session.
package authmodel;

import authcore.FactorAssertion;

import java.util.UUID;

public class ProviderSession {
    public final PendingAuthResult session;
    public final String secretKey = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    /** The url an authenticator app was last asked to open. */
    public String openedUrl;

    public ProviderSession(PendingAuthResult session) {
        this.session = session;
    }

    public String createInfo(String account, String issuer) {
        return "otpauth://totp/" + issuer + ":" + account + "?secret=" + secretKey + "&issuer=" + issuer;
    }

    /** The user's email as account and the app's name as issuer. */
    public String createDefaultInfo() {
        return createInfo(session.user.email, session.user.firebaseApp().name);
    }

    public void useCode(String url) {
        openedUrl = url;
    }

    public FactorAssertion assertionFor(String oneTimePassword) {
        return new FactorAssertion("totp", oneTimePassword);
    }
}
