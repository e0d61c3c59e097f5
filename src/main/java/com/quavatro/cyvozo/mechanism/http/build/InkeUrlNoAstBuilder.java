/*
 * InkeURLBuilder variant that returns URLs unchanged without debug logging and reports null for
 * both the atom params map and the HTTPS common params.
 */
package com.quavatro.cyvozo.mechanism.http.build;

import java.util.Map;

public class InkeUrlNoAstBuilder extends InkeURLBuilder {

    @Override
    public String urlEncryption(String url) {
        return url;
    }

    @Override
    public Map<String, String> getAtomParamsMap() {
        return null;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return null;
    }
}
