package xsna

import android.content.Context
import com.vk.dto.common.id.UserId
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Loads the accounts of the device for the multi-account settings screen and turns them into
 * carousel items: a leading placeholder, the signed-in account, the other accounts, the add
 * button and a trailing placeholder.
 */
class MultiAccountPresenter(
    private val router: Routers,
    private val actions: AccountActions,
    private val source: AccountsSource,
    private val config: CarouselConfig
) {
    private val items = BehaviorSubject.create<List<AccountItem>>()
    private val account = BehaviorSubject.create<AccountsSource.Account>()
    private val errors = BehaviorSubject.create<Throwable>()
    private val disposables = CompositeDisposable()
    private var loading: Disposable? = null

    /**
     * Shows the signed-in account as loading, then loads; with the account feature, loads again
     * after each sign-in.
     */
    fun start() {
        items.onNext(buildItems(null))
        load()
        disposables.add(source.observeAccountChanges().subscribe({ load() }, { L.e(it) }))
    }

    fun reload() {
        load()
    }

    private fun load() {
        loading?.dispose()
        loading = source.load().subscribe({ accounts ->
            account.onNext(accounts.current)
            items.onNext(buildItems(accounts))
        }, { th ->
            L.e(th, "accounts load failed")
            errors.onNext(th)
        })
    }

    private fun buildItems(accounts: AccountsSource.Accounts?): List<AccountItem> {
        val current = accounts?.current
        return buildList {
            add(AccountItem.Placeholder(config.centerOffset))
            add(AccountItem.Profile(current?.userId, current?.fullName, current?.photo))
            accounts?.others?.forEach { add(AccountItem.OtherAccount(it.userId, it.fullName, it.photo)) }
            add(AccountItem.AddAccount)
            add(AccountItem.Placeholder(config.centerOffset))
        }
    }

    fun observeItems(): Observable<List<AccountItem>> = items

    /**
     * The signed-in account, once loaded.
     */
    fun observeAccount(): Observable<AccountsSource.Account> = account

    fun observeErrors(): Observable<Throwable> = errors

    fun currentAccount(): AccountsSource.Account? = account.value

    fun findAccount(userId: UserId): AccountsSource.Account? = source.find(userId)

    fun openScreen(context: Context, screen: Class<out androidx.fragment.app.Fragment>) {
        router.open(context, screen)
    }

    fun destroy() {
        loading?.dispose()
        disposables.dispose()
    }
}
