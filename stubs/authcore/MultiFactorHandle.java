// Stand-in for MultiFactor: a user's enrolled second factors, in memory.
package authcore;

import auth.AuthUser;

import authmodel.PendingAuthResult;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiFactorHandle {
    private final AuthUser user;
    private final List<FactorInfo> factors = new CopyOnWriteArrayList<>();

    public MultiFactorHandle(AuthUser user) {
        this.user = user;
    }

    public Task<Void> enroll(FactorAssertion assertion, String displayName) {
        if (assertion == null) {
            return AuthFailure.failed("INVALID_ASSERTION", "No assertion to enroll.");
        }
        // This stub enrolls without checking the assertion's code, unlike Firebase, which verifies
        // it with its server.
        factors.add(new FactorInfo(UUID.randomUUID().toString(), displayName, assertion.factorId));
        return Tasks.forResult(null);
    }

    public Task<Object> getSession() {
        return Tasks.forResult(new PendingAuthResult(user));
    }

    public Task<Void> unenroll(String factorUid) {
        if (!factors.removeIf(f -> f.uid.equals(factorUid))) {
            return AuthFailure.failed("MFA_ENROLLMENT_NOT_FOUND", "No enrolled factor " + factorUid);
        }
        return Tasks.forResult(null);
    }

    public List<FactorInfo> getEnrolledFactors() {
        return new ArrayList<>(factors);
    }
}
