/*
 * Declares an empty interface with no members for types to implement.
 */
package fenrorex

interface Marker
