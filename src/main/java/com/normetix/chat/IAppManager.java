package com.normetix.chat;

/**
* Interface for the messaging service used by the chat screens.
*/
public interface IAppManager {

        /*
         * Sends a message to the given user.
         */
        public boolean sendMessage( String user, String msg);

        /*
         * Returns the current user's id.
         */
        public String getUsername();

}
