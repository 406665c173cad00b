/*
 * Dependency-injection factory that builds GcmRegistrarImpl from six providers. create and the
 * constructor only store the providers. get resolves five of them on each call and wraps the
 * key-value storage provider in a Lazy instead of calling it, so storage is not obtained while the
 * registrar is being built. newInstance builds the registrar directly from dependencies that have
 * already been resolved.
 */
package ru.pelraro.verify.core.gcm;

import android.content.Context;

import ru.pelraro.verify.core.api.ApiManager;
import ru.pelraro.verify.core.api.ResourceParamsBase;
import ru.pelraro.verify.core.storage.KeyValueStorage;
import ru.pelraro.verify.core.storage.LockManager;
import ru.pelraro.verify.core.utils.components.MessageBus;

import inject.Provider;
import lazy.Lazy;
import lazyutil.Lazies;

public final class GcmRegistrarImpl_Factory implements Provider {
	private final Provider<Context> contextProvider;

	private final Provider<LockManager> lockManagerProvider;

	private final Provider<ApiManager> apiManagerProvider;

	private final Provider<MessageBus> messageBusProvider;

	private final Provider<ResourceParamsBase> resourceParamsProvider;

	private final Provider<KeyValueStorage> keyValueStorageProvider;

	public GcmRegistrarImpl_Factory(final Provider<Context> contextProvider, final Provider<LockManager> lockManagerProvider,
			final Provider<ApiManager> apiManagerProvider, final Provider<MessageBus> messageBusProvider,
			final Provider<ResourceParamsBase> resourceParamsProvider, final Provider<KeyValueStorage> keyValueStorageProvider) {
		this.contextProvider = contextProvider;
		this.lockManagerProvider = lockManagerProvider;
		this.apiManagerProvider = apiManagerProvider;
		this.messageBusProvider = messageBusProvider;
		this.resourceParamsProvider = resourceParamsProvider;
		this.keyValueStorageProvider = keyValueStorageProvider;
	}

	/**
	 * This is a static equivalent of the constructor. Arguments are passed through in the same
	 * order, so callers must keep this order: context, lock manager, API manager, message bus,
	 * resource params, storage.
	 */
	public static GcmRegistrarImpl_Factory create(final Provider<Context> contextProvider, final Provider<LockManager> lockManagerProvider,
			final Provider<ApiManager> apiManagerProvider, final Provider<MessageBus> messageBusProvider,
			final Provider<ResourceParamsBase> resourceParamsProvider, final Provider<KeyValueStorage> keyValueStorageProvider) {
		return new GcmRegistrarImpl_Factory(contextProvider, lockManagerProvider, apiManagerProvider, messageBusProvider, resourceParamsProvider,
				keyValueStorageProvider);
	}

	/**
	 * Storage arrives as a Lazy, matching the registrar constructor, while the other five
	 * arguments are concrete instances.
	 */
	public static GcmRegistrarImpl newInstance(final Context context, final LockManager lockManager, final ApiManager apiManager, final MessageBus messageBus,
			final ResourceParamsBase resourceParams, final Lazy<KeyValueStorage> keyValueStorage) {
		return new GcmRegistrarImpl(context, lockManager, apiManager, messageBus, resourceParams, keyValueStorage);
	}

	/**
	 * Each call creates a new GcmRegistrarImpl and queries the providers again. Nothing is cached
	 * in this factory.
	 */
	@Override
	public GcmRegistrarImpl get() {
		return newInstance(this.contextProvider.get(), this.lockManagerProvider.get(), this.apiManagerProvider.get(),
				this.messageBusProvider.get(), this.resourceParamsProvider.get(),
				Lazies.lazy(this.keyValueStorageProvider));
	}
}
