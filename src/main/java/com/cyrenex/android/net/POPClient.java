/*
 * Turns annotated Java interfaces into remote API calls. init creates one shared POPClient whose
 * policy is a clone of the caller's, then fills the signing key and app key from the package info.
 * getProxy wraps an interface in an APIProxy, which parses the interface's @API, @APIParameter and
 * @Cache annotations once, through AnnotationAPIParser, into one definition per method. On each
 * proxied call that definition sets the message name, body parameters, cache key and protocol, and
 * decides whether to send asynchronously with the trailing FeedbackCallback or synchronously. send
 * is built on asyncSend: it blocks on a latch until a callback fires or the policy timeout passes.
 */
package com.cyrenex.android.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyrenex.android.cache.CacheManager2;
import com.cyrenex.android.common.util.GenericsUtil;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.cyrenex.android.net.annotation.Cache;
import com.cyrenex.android.net.connector.HttpConnectRequestCallable;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class POPClient
{

    public static final String LOG_TAG = "POPClient";

    // Stays null until init runs, and getProxy is only reachable through it once set.
    public static POPClient INSTANCE;

    // Synchronized so that concurrent first calls create a single instance; later calls keep that
    // instance and ignore their arguments.
    public static synchronized void init(Context context, POPClientPolicy policy)
	{
		if (INSTANCE == null)
		{
			INSTANCE = new POPClient(context, policy);
		}
	}

	public Context        context;

	public POPClientPolicy policy;

	private String        packageName;

	private String        versionName;

	private String        ua;

	public POPClient(Context context, POPClientPolicy policy)
	{
		// Keeps the application context rather than the one passed in, so the static instance does
		// not hold on to a shorter-lived context.
		this.context = context.getApplicationContext();
		// Cloned, so later edits to the caller's policy do not reach this client; clone also
		// replaces serverHost with the host WzSdkSwitcher picks at that moment.
		this.policy = policy.clone();
		init();
	}

	private void init()
	{
		try
		{
			CacheManager2.setCacheFolder("POPLocation");
			CacheManager2.init(context);

			// GET_CONFIGURATIONS | GET_META_DATA
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16512);
			this.packageName = packageInfo.packageName;
			this.versionName = packageInfo.versionName;
			// For example, package com.example.app at version 2.1 gives "POP_Android_SDK
			// 1.0/com.example.app_2.1"; asyncSend passes it to every request.
			this.ua = "POP_Android_SDK 1.0" + "/" + packageName + "_" + versionName;

			// Without a configured signing key, the UTF-8 bytes of the package name become the
			// key.
			if (this.policy.signingKey == null)
			{
				this.policy.signingKey = packageInfo.packageName.getBytes("UTF-8");
			}

			// A null appKey is filled from the manifest meta-data entry "com.cyrenex.api.appKey"; a
			// key set in the policy wins.
			if (this.policy.appKey == null)
			{
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				if (appInfo.metaData != null)
				{
					Object appKey = appInfo.metaData.get("com.cyrenex.api.appKey");
					if (appKey != null)
					{
						this.policy.appKey = appKey.toString();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure is only logged and the client is still built, so packageName,
			// versionName and ua may stay null and the key fallbacks may not be applied.
			Ulog.w(LOG_TAG, "POPClient.init Exception: " + e.getMessage());
		}
	}

	// Every call on the returned proxy goes to APIProxy.invoke. It returns null instead of
	// throwing when the proxy or its definitions can't be built, for instance when apiInterface is
	// not an interface.
	public <T> T getProxy(Class<T> apiInterface)
	{
		Ulog.i(LOG_TAG, "Get Proxy Object for " + apiInterface.getName());
		try
		{
			return (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[] { apiInterface }, new APIProxy(this, apiInterface));
		}
		catch (IllegalArgumentException e)
		{
			Ulog.w(LOG_TAG, "POPClient.getProxy IllegalArgumentException: " + e.getMessage());
		}
		catch (Exception e)
		{
			Ulog.w(LOG_TAG, "POPClient.getProxy RuntimeException: " + e.getMessage());
		}
		return null;
	}

	// Each call starts a new thread with no pool. The callback and user agent go to
	// HttpConnectRequestCallable, and the returned FutureTask lets the caller wait or cancel.
	public <T> Future<T> asyncSend(POPMessage msg, Class<T> resultType, FeedbackCallback<T> callback)
	{
		// A message without a policy of its own shares the client's policy object itself, not a
		// copy.
		if (msg.policy == null)
		{
			msg.policy = this.policy;
		}

		FutureTask task = new FutureTask(new HttpConnectRequestCallable(msg, resultType, callback, ua));
		new Thread(task).start();
		return task;
	}

	public <T> T send(POPMessage msg, Class<T> resultType) throws InterruptedException, ExecutionException, TimeoutException
	{
		// Every callback path counts the latch down once, which turns the callback API into a
		// blocking call.
		final CountDownLatch latch = new CountDownLatch(1);
		final Response response = new Response();

		FeedbackCallback<T> callback = new FeedbackCallback<T>()
		{
			public void feedbackHeader(String name, String value)
			{
			}

			@Override
			public void feedbackBody(T obj)
			{
				response.result = obj;
				latch.countDown();
			}

			public void failed(Throwable t)
			{
				response.error = t;
				latch.countDown();
			}

			@Override
			public void cancelled()
			{
				// A cancelled request leaves both result and error null, so send returns null
				// rather than throwing.
				latch.countDown();
			}
		};
		long start = System.currentTimeMillis();
		this.asyncSend(msg, resultType, callback);
		// Waits at most the timeout in milliseconds (60000 by default). The message's own policy
		// takes precedence over the client's.
		boolean success = latch.await(msg.policy == null ? this.policy.timeout : msg.policy.timeout, TimeUnit.MILLISECONDS);
		if (!success)
		{
			Ulog.w(LOG_TAG, "Synchronous API [" + msg.name + "] send request timeout.");
			// The background thread keeps running after a timeout; a late callback only writes
			// into this discarded Response.
			throw new TimeoutException("send msg timeout with " + (System.currentTimeMillis() - start) + "ms");
		}
		if (response.error != null)
		{
			// A failure after 350 ms, for example, gives the message "cost350ms" with the
			// callback's error as the cause.
			throw new ExecutionException("cost" + (System.currentTimeMillis() - start) + "ms", response.error);
		}

		return (T) response.result;
	}

	// The waiting thread sees these fields because of the latch: writes made before countDown are
	// visible after a successful await.
	public static class Response
	{
		Object result;
		Throwable error;
	}

	// Invocation handler behind each proxy; the definitions are parsed once in the constructor and
	// looked up by Method on every call.
	static class APIProxy implements InvocationHandler
	{

		private final POPClient                           client;

		private final Map<Method, APIMethodDefination> methodDefinations;

		public APIProxy(POPClient client, Class<?> service)
		{
			this.client = client;
			this.methodDefinations = AnnotationAPIParser.parseDefinations(client.policy, service);

		}

		private Object doInvoke(APIMethodDefination definition, Object obj, Method method, Object[] args) throws Exception
		{
			// Builds a new message for each call, named after the definition's api value.
			POPMessage msg = new POPMessage(client, definition.api);

			Map<String, Integer> paramNames = definition.paramNames;
			if (paramNames != null)
			{
				// A definition has parameter names only if its method takes parameters, so args is
				// non-null inside this loop.
				for (Map.Entry<String, Integer> entry : paramNames.entrySet())
				{
					Object value = args[entry.getValue()];
					msg.bodyParam(entry.getKey(), value);
				}
			}

			if (args != null && args.length > 0)
			{
				// The first POPClientPolicy argument overrides the message policy; any later ones
				// are ignored.
				for (Object arg : args)
				{
					if (arg instanceof POPClientPolicy)
					{
						msg.policy((POPClientPolicy) arg);
						break;
					}
				}
			}

			// if cache, set cache key
			if (definition.cacheType > 0)
			{
				// cacheType is above zero only when the method carried @Cache with a positive
				// value.
				msg.cacheType = definition.cacheType;
				msg.cacheKey = cacheKey(definition, args);
			}

			// Order of precedence: the protocol from the @API annotation, then the message's
			// policy, then the client's policy ("pb" by default).
			msg.protocol = definition.protocol != null ? definition.protocol : (msg.policy != null ? msg.policy.protocol : this.client.policy.protocol);

			Class returnType = method.getReturnType();
			Object result = null;
			if (definition.ansyInvoke)
			{
				Ulog.w(LOG_TAG,"Asynchronous invoke " + method.getName());
				// When ansyInvoke is set, the parser has already checked that the last parameter
				// is a FeedbackCallback.
				FeedbackCallback callback = (FeedbackCallback) args[args.length - 1];
				if (Future.class.isAssignableFrom(returnType))
				{
					// For a Future<T> return type, it sends with T read from the generic signature
					// and hands the Future back to the caller.
					result = msg.asyncSend(GenericsUtil.getMethodGenericReturnType(method, Future.class, 0), callback);
				}
				else if (void.class.equals(returnType))
				{

					msg.asyncSend(returnType, callback);
				}
				else
				{
					// For void and every other return type, it sends with the raw return type and
					// the proxy returns null.
					msg.asyncSend(returnType, callback);
				}
			}
			else
			{
				Ulog.w(LOG_TAG, "Synchronous invoke " + method.getName());
				// Blocks the calling thread. TimeoutException and ExecutionException leave through
				// invoke; if the interface method does not declare them, the proxy wraps them in
				// UndeclaredThrowableException.
				result = msg.send(returnType);
			}
			return result;
		}

		private String cacheKey(APIMethodDefination defination, Object[] args)
		{
			// For example, api "user.get" with marked arguments 42 and "zh" gives
			// "api:user.get|42|zh"; a null argument appears as "null".
			StringBuilder sb = new StringBuilder("api:").append(defination.api);
			if (defination.cacheKeyParams != null)
			{
				for (int i : defination.cacheKeyParams)
				{
					sb.append('|').append(args[i]);
				}
			}
			return sb.toString();
		}

		@Override
		public Object invoke(Object obj, Method method, Object[] args) throws Exception
		{
			Ulog.w(LOG_TAG, "Start invoke " + method.getName());
			// Methods that are non-public, lack @API or were skipped by the parser have no
			// definition, and neither do Object methods such as toString, equals and hashCode
			// called on the proxy, so all of these throw InternalError.
			APIMethodDefination ps = this.methodDefinations.get(method);
			if (ps == null)
			{
				Ulog.w(LOG_TAG, method.getName() + " can not be proxy");
				throw new InternalError(method.getName() + " can not be proxy");
			}
			return this.doInvoke(ps, obj, method, args);
		}

	}

	static final class AnnotationAPIParser
	{

		private AnnotationAPIParser()
		{

		}

		public static Map<Method, APIMethodDefination> parseDefinations(POPClientPolicy policy, Class<?> service)
		{
			API api = service.getAnnotation(API.class);
			Map<Method, APIMethodDefination> methodDefinations = new LinkedHashMap<Method, APIMethodDefination>();
			for (Method method : service.getDeclaredMethods())
			{
				if (!Modifier.isPublic(method.getModifiers()))
					continue;

				// An @API on the interface supplies the default name and protocol; a non-empty
				// value or protocol on the method overrides each one separately.
				String api0 = null;
				String protocol = null;
				if (api != null)
				{
					api0 = api.value();
					if (api.protocol() != null && api.protocol().length() > 0)
					{
						protocol = api.protocol();
					}
				}

				API methodApi = method.getAnnotation(API.class);
				// A method without its own @API is skipped even when the interface carries one.
				if (methodApi == null)
					continue;

				if (methodApi.value() != null && methodApi.value().length() > 0)
				{
					api0 = methodApi.value();
				}
				if (methodApi.protocol() != null && methodApi.protocol().length() > 0)
				{
					protocol = methodApi.protocol();
				}

				APIMethodDefination definition = new APIMethodDefination();
				definition.api = api0;
				definition.protocol = protocol;
				definition.method = method;

				Annotation[][] paramAnnotations = method.getParameterAnnotations();
				Class<?>[] classes = method.getParameterTypes();
				int paramCount = classes.length;

				Cache cache = method.getAnnotation(Cache.class);
				if (cache != null)
				{
					definition.cacheType = cache.value();
					definition.cacheKeyParams = new ArrayList<Integer>(paramCount);
				}

				if (paramAnnotations != null && classes != null && classes.length > 0)
				{
					if (paramAnnotations.length != paramCount)
					{
						Ulog.w(LOG_TAG, method.getName() + " paramAnnotations.length and args.length is not equale");
						continue;
					}
					definition.paramNames = new LinkedHashMap<String, Integer>();
					for (int i = 0; i < paramCount; i++)
					{
						for (Annotation annotation : paramAnnotations[i])
						{
							if (APIParameter.class.equals(annotation.annotationType()))
							{
								APIParameter ap = (APIParameter) annotation;
								// Only the first @APIParameter on a parameter counts. If two
								// parameters use the same name, the later parameter's index wins.
								definition.paramNames.put(ap.value(), i);
								if (cache != null && ap.cacheKey())
								{
									definition.cacheKeyParams.add(i);
								}
								break;
							}
						}
					}

					// A FeedbackCallback as the last parameter marks the method asynchronous; this
					// check runs only for methods that take parameters.
					if (FeedbackCallback.class.isAssignableFrom(classes[paramCount - 1]))
					{
						definition.ansyInvoke = true;
					}
				}
				methodDefinations.put(method, definition);
			}
			return methodDefinations;
		}

	}

	static class APIMethodDefination
	{
		String                  api;

		Method                  method;

		/**
		 * Maps each body parameter name to the index of its argument.
		 */
		Map<String, Integer>    paramNames;

		String                  protocol;

		POPClientPolicy         policy;

		int                     cacheType;

		List<Integer>           cacheKeyParams;
		
		boolean                 ansyInvoke = false;

		@Override
		public String toString()
		{
			return " api [ name=" + api + "; method name=" + (method == null ? null : method.getName()) + " ]";
		}
	}

}
