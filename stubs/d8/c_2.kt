// Stand-in for an obfuscated type that an id-holding AnalyticsEventWaiter keeps as its target.
package d8

class c_2
