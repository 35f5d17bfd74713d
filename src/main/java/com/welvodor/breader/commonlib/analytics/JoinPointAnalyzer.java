package com.welvodor.breader.commonlib.analytics;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Aspect that reports a method execution join point as an EventTracker event: the event id is
 * the method's MethodAnalyze eventId, or else the method name, and each argument is sent under
 * its parameter name.
 */
public class JoinPointAnalyzer {

    private static final JoinPointAnalyzer INSTANCE = new JoinPointAnalyzer();

    /** Names the event that an execution of the annotated method reports. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MethodAnalyze {
        String eventId();
    }

    public static JoinPointAnalyzer aspectOf() {
        return INSTANCE;
    }

    public void aroundJoinAspectAnalyze(JoinPoint joinPoint) {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String eventId = signature.getName();
        if (signature instanceof MethodSignature) {
            // getMethod looks the method up by reflection and is null when it is not found.
            Method method = ((MethodSignature) signature).getMethod();
            MethodAnalyze analyze = method == null ? null : method.getAnnotation(MethodAnalyze.class);
            if (analyze != null) {
                eventId = analyze.eventId();
            }
        }
        String[] parameterNames = signature.getParameterNames();
        Object[] args = joinPoint.getArgs();
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            params.put(parameterNames[i], String.valueOf(args[i]));
        }
        EventTracker.onEvent(AppContext.globalContext, eventId, params);
    }
}
