/* Stand-in for the SDK's com.quarivik.ParameterList: a memory's parameters and their values. */
package standin;

import com.quarivik.Parameter;
import com.quarivik.ParameterList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = ParameterList.class, isInAndroidSdk = false)
public class ShadowParameterList {
    Parameter[] parameters;
    int[] values;

    @Implementation
    public boolean containsId(String id) {
        return getById(id) != null;
    }

    @Implementation
    public Parameter getById(String id) {
        for (Parameter parameter : parameters)
            if (Shadow.<ShadowParameter>extract(parameter).param.id.equals(id))
                return parameter;
        return null;
    }

    @Implementation
    public int getCount() {
        return parameters.length;
    }

    @Implementation
    public Parameter getItem(int index) {
        return parameters[index];
    }
}
