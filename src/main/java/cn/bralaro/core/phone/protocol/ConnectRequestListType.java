/*
 * Gson type token for a list of ConnectRequestData, keeping the element type that erasure would
 * otherwise lose.
 */
package cn.bralaro.core.phone.protocol;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ConnectRequestListType extends TypeToken<List<ConnectRequestData>> {
}
