/*
 * Declares an empty interface with no members, so implementing it adds no obligations.
 */
package analytics

interface AnalyticsListener
