/*
 * Lets an OkHttp Cookie pass through Java serialization. Both fields are transient, so writeObject
 * stores each cookie attribute by hand and readObject builds a new Cookie from them. getCookies
 * prefers that rebuilt cookie, so it gives a value both for an instance made by the constructor
 * and for one read back from a stream.
 */
package com.fennovel.app.protocol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * After deserialization the final cookies field is left null, because readObject cannot assign
     * it, so the rebuilt clientCookies is returned instead.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }

        return bestCookies;
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * Values must be read in exactly the order writeObject wrote them, or the fields would be
     * misread.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();


        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);

        // hostOnly selects hostOnlyDomain so that, like the original, the rebuilt cookie matches
        // only that exact host; domain lets it match subdomains too.
        final Cookie.Builder builder1 = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        final Cookie.Builder builder2 = builder1.path(path);

        Cookie.Builder builder3 = secure ? builder2.secure() : builder2;
        Cookie.Builder builder4 = httpOnly ? builder3.httpOnly() : builder3;


        clientCookies = builder4.build();
    }
}
