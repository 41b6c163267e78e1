// Stand-in for FirebaseException as thrown when no user is signed in.
package firebasecore;

public class FirebaseFailure extends Exception {
    public FirebaseFailure(String message) {
        super(message);
    }
}
