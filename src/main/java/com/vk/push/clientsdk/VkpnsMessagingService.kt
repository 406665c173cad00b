/*
 * Bound Android service that takes push events from another process through an IPushCallback
 * binder and also reads an in-process event channel, turning channel events into calls to the
 * overridable hooks below. Binder calls pass the caller's UID to a lazily built event processor or
 * message dispatcher. Channel events are read in a coroutine started in onCreate and routed by
 * dispatchEvent to onNewToken, onMessageReceived, onError or onDeletedMessages. Entry points check
 * VKPNS.isMessageProcessingEnabled() first. onDestroy cancels the reading coroutine and then tears
 * down the processor and the dispatcher.
 */
package com.vk.push.clientsdk

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.vk.push.clientsdk.error.PushClientException
import com.vk.push.clientsdk.incoming.IncomingProcessor
import com.vk.push.clientsdk.incoming.IncomingRegistrar
import com.vk.push.clientsdk.notification.NotificationChannelProvider
import com.vk.push.clientsdk.notification.NotificationConfigs
import com.vk.push.clientsdk.notification.NotificationHandler
import com.vk.push.common.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import xsna.Datapoint
import xsna.DefaultEventProcessor
import xsna.EventProcessor
import xsna.IPushCallback
import xsna.IResultCallback
import xsna.ImageLoader
import xsna.MessageDispatcher
import xsna.PushTokenStoreFactory
import xsna.VKPNS
import xsna.VkpnsChannelEvent

/**
 * An implementation of [Service] that handles important push notification events.
 * Push messages and errors are received in [VkpnsMessagingService.onMessageReceived] and
 * [VkpnsMessagingService.onError], respectively.
 */
open class VkpnsMessagingService : Service() {

    /**
     * Shared by the event processor, the message dispatcher and onCreate, which reads its event
     * channel; lazy, so it is fetched on first use rather than at construction.
     */
    private val callbackRegistry by lazy {
        VKPNS.getSdkComponent().callbackRegistry
    }

    private val messageSender by lazy {
        VKPNS.getSdkComponent().messageSender
    }

    /**
     * One store instance is shared by both registrars, the dispatcher and handleNewPushTokenEvent,
     * so they all see the same last delivered token.
     */
    private val tokenStore by lazy {
        PushTokenStoreFactory.create(applicationContext)
    }

    /**
     * Runs on Dispatchers.Default and is not tied to any lifecycle on its own; only the cancel in
     * onDestroy stops it.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default)

    private val eventProcessor: EventProcessor by lazy {
        DefaultEventProcessor(
            IncomingRegistrar(applicationContext, tokenStore),
            callbackRegistry,
            VKPNS.getSdkComponent().tokenRepository
        )
    }

    /**
     * Built on the first batch of messages or in onDestroy; the notification handler it wraps
     * exists only inside this dispatcher.
     */
    private val messageDispatcher: MessageDispatcher by lazy {
        val notificationHandler = NotificationHandler(
            context = applicationContext,
            imageLoader = ImageLoader(applicationContext),
            notificationChannelProvider = NotificationChannelProvider(applicationContext),
            notificationConfigs = NotificationConfigs(VKPNS.sdkInfoProvider),
            messageSender = messageSender,
            sdkInfoProvider = VKPNS.sdkInfoProvider
        )
        IncomingProcessor(
            callbackRegistry = callbackRegistry,
            incomingRegistrar = IncomingRegistrar(applicationContext, tokenStore),
            notificationHandler = notificationHandler,
            tokenStore = tokenStore,
            messageSender = messageSender
        )
    }

    private val logger by lazy { VKPNS.sdkInfoProvider.getLogger("VkpnsMessagingService") }

    /**
     * Each onBind call returns a new stub, and every stub delegates to the same lazy processor and
     * dispatcher.
     */
    private fun createBinder() = object : IPushCallback.Stub() {
        override fun onCallbackReceived(callback: IResultCallback?) {
            // When processing is disabled the call returns without invoking the callback, so the
            // caller gets no result.
            if (!VKPNS.isMessageProcessingEnabled()) return
            callback ?: run {
                logger.warn("Callback is null for some reason")
                return
            }
            // getCallingUid is only meaningful on the binder thread during this call, so it is
            // read here and passed on.
            eventProcessor.onCallbackReceived(Binder.getCallingUid(), callback)
        }

        override fun onReceivedMessage(callback: IResultCallback?) {
            if (!VKPNS.isMessageProcessingEnabled()) return
            callback ?: run {
                logger.warn("Callback is null for some reason")
                return
            }
            eventProcessor.onReceivedMessage(Binder.getCallingUid(), callback)
        }

        // Unlike the other methods, no calling UID is passed on for token delivery.
        override fun onPushToken(token: String?, callback: IResultCallback?) {
            if (!VKPNS.isMessageProcessingEnabled()) return
            val nonNullToken = token ?: run {
                logger.warn("Token or callback argument is null for some reason")
                return
            }
            val nonNullCallback = callback ?: run {
                logger.warn("Token or callback argument is null for some reason")
                return
            }
            eventProcessor.onPushToken(nonNullToken, nonNullCallback)
        }

        override fun onReceivedMessages(
            packagesInfo: MutableList<RemoteMessage>?,
            callback: IResultCallback?
        ) {
            if (!VKPNS.isMessageProcessingEnabled()) return
            // The UID is read before the argument checks, while still inside the incoming
            // transaction.
            val callingUid: Int = Binder.getCallingUid()
            val nonNullPackagesInfo = packagesInfo ?: run {
                logger.warn("Callback or messages is null for some reason")
                return
            }
            // An empty list is treated like a null one: it is logged and the callback is never
            // invoked.
            if (nonNullPackagesInfo.isEmpty()) {
                logger.warn("Callback or messages is null for some reason")
                return
            }
            val nonNullCallback = callback ?: run {
                logger.warn("Callback or messages is null for some reason")
                return
            }
            messageDispatcher.onReceivedMessages(callingUid, nonNullPackagesInfo, nonNullCallback)
        }
    }

    /**
     * Deduplicates against the stored token, e.g. stored "A" with event "A" is skipped, while
     * event "B" calls onNewToken and then stores "B". Because storing comes after the hook, a hook
     * that throws leaves the old token stored, so the same token is offered again later.
     */
    private suspend fun handleNewPushTokenEvent(event: VkpnsChannelEvent.NewTokenEvent) {
        logger.info("Sending token to client via onNewToken method")

        if (tokenStore.getToken() == event.token) {
            logger.warn("This token has already been sent to client earlier")
        } else {
            onNewToken(event.token)

            tokenStore.storeToken(event.token)
            logger.info("Sending token successful")
        }
    }

    /**
     * Called one event at a time from the loop in onCreate, so subclass hooks run sequentially on
     * a Default dispatcher thread, not the main thread.
     */
    internal suspend fun dispatchEvent(event: VkpnsChannelEvent) {
        when (event) {
            is VkpnsChannelEvent.NewTokenEvent -> handleNewPushTokenEvent(event)
            is VkpnsChannelEvent.MessageEvent -> handleMessage(event)
            is VkpnsChannelEvent.DeletedMessagesEvent -> handleDeletedMessages()
            is VkpnsChannelEvent.ErrorEvent -> handleError(event)
        }
    }

    /**
     * Reports the "received by app" datapoint and invokes [VkpnsMessagingService.onMessageReceived]
     * with [RemoteMessage] from [VkpnsChannelEvent.MessageEvent]
     */
    private fun handleMessage(event: VkpnsChannelEvent.MessageEvent) {
        logger.info(("Sending message to client via onMessageReceived method"))
        // The datapoint is sent before the hook runs, so it is reported even if onMessageReceived
        // throws.
        val datapoint: Datapoint.Message = Datapoint.Message.ReceivedByApp
        messageSender.send(
            datapoint.name(),
            datapoint.createParams(event.remoteMessage.messageId, System.currentTimeMillis())
        )
        onMessageReceived(event.remoteMessage)
        logger.info(("Sending message successful"))
    }

    /**
     * Invokes [VkpnsMessagingService.onError] with the errors from [VkpnsChannelEvent.ErrorEvent]
     */
    private fun handleError(event: VkpnsChannelEvent.ErrorEvent) {
        logger.info("Sending error to client via onError method")
        onError(event.errors)
        logger.info("Sending error messages successful")
    }

    /**
     * Invokes [VkpnsMessagingService.onDeletedMessages]
     */
    private fun handleDeletedMessages() {
        logger.info("Sending on delete messages to client via onDeleteMessages method")
        onDeletedMessages()
        logger.info("Sending on delete messages successful")
    }

    /**
     * Called when message is received.
     *
     * @param message data wrapped in [RemoteMessage] instance
     */
    open fun onMessageReceived(message: RemoteMessage) {}

    /**
     * Called when new token is received.
     *
     * @param token new [String] token
     */
    open fun onNewToken(token: String) {}

    /**
     * Called when an error occurred during push delivery.
     *
     * @param errors errors wrapped in [PushClientException]
     */
    open fun onError(errors: List<PushClientException>) {}

    /**
     * Called when a request to delete messages is received. This default
     * implementation does nothing.
     */
    open fun onDeletedMessages() {}

    /**
     * Final, so subclasses cannot replace the binder that carries push traffic.
     */
    final override fun onBind(intent: Intent?): IBinder {
        return createBinder()
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is
     * ignored.
     */
    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        // Checked only once, at creation; if processing is disabled here, no reading loop starts
        // for this service instance.
        if (VKPNS.isMessageProcessingEnabled()) {
            serviceScope.launch {
                // Suspends until the next event arrives; the loop ends when the channel closes or
                // serviceScope is cancelled.
                for (event in callbackRegistry.getEventChannel()) {
                    logger.info("Received event from channel: ${event::class.java.simpleName}")
                    dispatchEvent(event)
                }
            }
        }
    }

    override fun onDestroy() {
        // Mirrors the check in onCreate, so teardown happens only when processing is enabled at
        // destroy time.
        if (VKPNS.isMessageProcessingEnabled()) {
            logger.info("Service is destroying")

            // The scope is cancelled first so the channel loop stops dispatching before the
            // processor and dispatcher are torn down.
            serviceScope.cancel()
            eventProcessor.onDestroy()
            messageDispatcher.onDestroy()
        }
        // super.onDestroy runs last, after this service's own cleanup.
        super.onDestroy()
    }

    companion object
}
