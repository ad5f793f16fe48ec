/*
 * Gson fills these classes from the login answer; UserInfo is stored as JSON under "user_info" by
 * SharedPreferenceHelper.
 */
package tv.de.virginia.models;

/**
 * The Xtream authentication answer (player_api.php without an action). auth is 1 for valid
 * credentials; time_now is the server's local time, "yyyy-MM-dd HH:mm:ss".
 */
public class LoginModel {
    UserInfo user_info;
    ServerInfo server_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public ServerInfo getServer_info() {
        return server_info;
    }

    public static class UserInfo {
        String username;
        /**
         * 0 when the key is absent, which also counts as not 1.
         */
        int auth;
        String status;
        /**
         * Kept as the text the server sends; nothing here parses it.
         */
        String exp_date;
        /**
         * Counts kept as strings, exactly as received.
         */
        String max_connections;
        String active_cons;

        public String getUsername() {
            return username;
        }

        public int getAuth() {
            return auth;
        }

        public String getStatus() {
            return status;
        }

        public String getExp_date() {
            return exp_date;
        }

        public String getMax_connections() {
            return max_connections;
        }

        public String getActive_cons() {
            return active_cons;
        }
    }

    public static class ServerInfo {
        String time_now;

        public String getTime_now() {
            return time_now;
        }
    }
}
