package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Authentication's user: one account kept by the FirebaseAuth stand-in.
 */
public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString();
    String email;
    final String password;
    private String displayName;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        // Compares the e-mail and password locally, unlike Firebase, which checks the credential
        // on its servers.
        if (!credential.email.equals(email) || !credential.password.equals(password)) {
            return Tasks.forException(new Exception("Wrong e-mail address or password"));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String newEmail) {
        FirebaseUser other = FirebaseAuth.getInstance().find(newEmail);
        // No recent sign-in is needed here, unlike Firebase, which can fail with a recent-login
        // error.
        if (newEmail.isEmpty() || (other != null && other != this)) {
            return Tasks.forException(new Exception("The e-mail address is empty or already in use"));
        }
        email = newEmail;
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.accounts.remove(this);
        if (auth.getCurrentUser() == this) {
            auth.setCurrentUser(null);
        }
        return Tasks.forResult(null);
    }
}
