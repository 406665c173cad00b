package shared

interface MultiAccountStateView {
    fun setState(state: MultiAccountSwitcherState)
}
