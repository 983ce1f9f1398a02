/* Stand-in for the native library bfgCrypto that StartActivity loads; nothing calls into it. */
