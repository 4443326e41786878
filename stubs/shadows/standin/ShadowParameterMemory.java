/* Stand-in for the SDK's com.quarivik.ParameterMemory: one memory's parameter list. */
package standin;

import com.quarivik.Parameter;
import com.quarivik.ParameterList;
import com.quarivik.ParameterMemory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@Implements(value = ParameterMemory.class, isInAndroidSdk = false)
public class ShadowParameterMemory {
    ParameterList parameters;

    /** A memory of these parameters, each at its library value. */
    static ParameterMemory create(List<Lib.Param> params) {
        ParameterList list = Shadow.newInstanceOf(ParameterList.class);
        ShadowParameterList shadow = Shadow.extract(list);
        shadow.values = new int[params.size()];
        shadow.parameters = new Parameter[params.size()];
        for (int i = 0; i < params.size(); i++) {
            shadow.values[i] = params.get(i).value;
            shadow.parameters[i] = Shadow.newInstanceOf(Parameter.class);
            ShadowParameter parameter = Shadow.extract(shadow.parameters[i]);
            parameter.param = params.get(i);
            parameter.values = shadow.values;
            parameter.index = i;
        }
        ParameterMemory memory = Shadow.newInstanceOf(ParameterMemory.class);
        Shadow.<ShadowParameterMemory>extract(memory).parameters = list;
        return memory;
    }

    @Implementation
    public ParameterList getParameters() {
        return parameters;
    }
}
