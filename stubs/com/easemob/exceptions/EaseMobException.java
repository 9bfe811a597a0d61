// Stand-in for the EaseMob chat SDK's com.easemob.exceptions.EaseMobException (chat service, not served by
// any registry here): a failed chat operation, or a message attribute that is not there.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
