/*
 * Gson type token for ConnectRequestData, used when parsing a single connect request.
 */
package cn.bralaro.core.phone.protocol;

import com.google.gson.reflect.TypeToken;

final class ConnectRequestDataType extends TypeToken<ConnectRequestData>{
}
