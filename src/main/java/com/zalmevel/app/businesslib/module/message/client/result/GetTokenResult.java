/*
 * Carries the IM token inside the BaseResult2 envelope, nested one level down in TokenData, so a
 * reader calls getData().getToken() and must check getData() for null first.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

/**
 * Reply of the IM token request.
 */
public class GetTokenResult extends BaseResult2 {
    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public static class TokenData {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

}
