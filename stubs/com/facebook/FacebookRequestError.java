// Stand-in for the Facebook SDK's FacebookRequestError (facebook-core): why a Graph request failed.
package com.facebook;

public final class FacebookRequestError {

    FacebookRequestError() {
    }
}
