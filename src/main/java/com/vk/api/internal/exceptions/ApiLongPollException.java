/*
 * Exception that records an integer code and mNewTs, both set once by its single constructor;
 * neither has a getter here.
 */
package com.vk.api.internal.exceptions;

import com.vk.api.sdk.exceptions.VKApiException;

public class ApiLongPollException extends VKApiException
{
    static final long serialVersionUID = 1447966795082531724L;

    private int mCode;
    private long mNewTs;




    public ApiLongPollException( int mCode, long mNewTs )
    {
        // The message carries only the code, e.g. 2 gives "ApiLongPollException: 2"; mNewTs
        // appears only through toString.
        super( "ApiLongPollException: " + mCode );
        this.mCode = mCode;
        this.mNewTs = mNewTs;
    }

    @Override
    public String toString()
    {
        return "ApiLongPollException{" +
                "mCode=" + mCode +
                ", mNewTs=" + mNewTs +
                '}';
    }
}
