package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Authentication (the sign-in service is not part of this project): the
 * accounts are kept in memory, one signed-in user at a time, and every call answers with a
 * completed Play services Task. Its auth state listeners are told of each sign-in and sign-out.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** Told when a user signs in or out, and once when it is added. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    final List<FirebaseUser> accounts = new ArrayList<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    FirebaseUser find(String email) {
        for (FirebaseUser account : accounts) {
            // Addresses compare case-sensitively here, unlike Firebase, which ignores their case.
            if (account.email.equals(email)) {
                return account;
            }
        }
        return null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Any password is accepted here; Firebase rejects ones under six characters.
        if (email.isEmpty() || find(email) != null) {
            return Tasks.forException(new Exception("The e-mail address is empty or already in use"));
        }
        FirebaseUser user = new FirebaseUser(email, password);
        accounts.add(user);
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = find(email);
        if (user == null || !user.password.equals(password)) {
            return Tasks.forException(new Exception("Wrong e-mail address or password"));
        }
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult());
    }
}
