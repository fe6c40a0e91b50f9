/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (see FirebaseInstanceId): the token that
 * push messages are addressed to.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
