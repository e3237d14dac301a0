/*
 * Keeps a registry of named callbacks for one screen in two maps keyed by function name: one holds
 * functions without a parameter and one holds functions that take one. addFunction puts a function
 * into the map for its kind. invokeFunction looks the name up only in that same kind's map, so a
 * name registered with a parameter is not found by the no-parameter invoke.
 */
package com.nortetor.appbase.component.partialCommunication;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets parts of one screen call each other by name: a part registers named functions
 * (addFunction), another invokes them (invokeFunction). A name nobody registered does nothing;
 * registering a name again replaces the earlier function.
 */
public class PartialCommunication {

    /**
     * Keys are the functions' functionName fields, and HashMap also accepts a null name as a key.
     */
    private final Map<String, FunctionNoParamNoResult> mNoParamFunctions = new HashMap<>();
    private final Map<String, FunctionWithParamNoResult> mWithParamFunctions = new HashMap<>();

    public abstract static class Function {
        public final String functionName;

        public Function(String functionName) {
            this.functionName = functionName;
        }
    }

    public abstract static class FunctionNoParamNoResult extends Function {
        public FunctionNoParamNoResult(String functionName) {
            super(functionName);
        }

        public abstract void function();
    }

    public abstract static class FunctionWithParamNoResult<Param> extends Function {
        public FunctionWithParamNoResult(String functionName) {
            super(functionName);
        }

        public abstract void function(Param param);
    }

    public void addFunction(FunctionNoParamNoResult function) {
        mNoParamFunctions.put(function.functionName, function);
    }

    /**
     * The parameter is the raw type, so functions with any parameter type share this one map.
     */
    public void addFunction(FunctionWithParamNoResult function) {
        mWithParamFunctions.put(function.functionName, function);
    }

    public void invokeFunction(String functionName) {
        FunctionNoParamNoResult f = mNoParamFunctions.get(functionName);
        if (f != null) {
            f.function();
        }
    }

    /**
     * The cast of the raw map entry to FunctionWithParamNoResult<Param> is unchecked. A param of a
     * type the function does not take fails with a ClassCastException when function runs, not at
     * this lookup.
     */
    @SuppressWarnings("unchecked")
    public <Param> void invokeFunction(String functionName, Param param) {
        FunctionWithParamNoResult<Param> f = mWithParamFunctions.get(functionName);
        if (f != null) {
            f.function(param);
        }
    }
}
