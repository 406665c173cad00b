/*
 * A network IO exception that adds no state; each constructor hands either a message or a cause
 * straight to the superclass.
 */
package com.vk.api.internal.exceptions;

import com.vk.api.sdk.exceptions.VKNetworkIOException;

public class NetworkNotAvailableException extends VKNetworkIOException
{
    static final long serialVersionUID = 4856309029475832024L;




    public NetworkNotAvailableException( String message )
    {
        super( message );
    }

    public NetworkNotAvailableException( Throwable cause )
    {
        super( cause );
    }
}
