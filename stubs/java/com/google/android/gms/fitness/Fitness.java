// Stand-in for com.google.android.gms.fitness.Fitness (Google Fit): hands out the history client.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {
    /**
     * Both arguments are ignored here; Google Fit's client reads the given account's data.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
