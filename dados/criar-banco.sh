#!/bin/bash
# Creates the elneRix database (dados/banco.fdb, or the file given as $1) on the running
# Firebird 3 server, from dados/schema.sql and dados/seed.sql, and gives SYSDBA the
# password the program connects with. Run as root from anywhere.
set -e
cd "$(dirname "$0")"
SENHA='<DB_PASSWORD>'
BANCO="${1:-$PWD/banco.fdb}"
TESTE='select 1 from rdb$database;'

rm -f "$BANCO"

# The database is built through the embedded engine (no password needed as root), then
# handed to the server's user.
{ echo "create database '$BANCO' page_size 8192 default character set UTF8;"; cat schema.sql seed.sql; echo "commit;"; } \
	| isql-fb -q -b -ch UTF8 -user SYSDBA
chown firebird:firebird "$BANCO" 2>/dev/null || chmod a+rw "$BANCO"

if ! echo "$TESTE" | isql-fb -q -user SYSDBA -password "$SENHA" "localhost:$BANCO" >/dev/null 2>&1; then
	. /etc/firebird/3.0/SYSDBA.password
	echo "alter user SYSDBA password '$SENHA';" | isql-fb -q -b -user SYSDBA -password "$ISC_PASSWORD" "localhost:$BANCO"
	sed -i "s/^ISC_PASSWORD=.*/ISC_PASSWORD=\"$SENHA\"/" /etc/firebird/3.0/SYSDBA.password
fi
echo "banco criado: $BANCO"
