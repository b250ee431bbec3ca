-- Stand-in (stub) for Oracle's names, loaded once into the PostgreSQL database by stubs/oracle-db:
-- the dictionary views that DataManager reads, with Oracle's upper-case names, EMPTY_CLOB(),
-- and a type CLOB over text, so that Oracle-style DDL with CLOB columns runs.

create domain clob as text;

create function empty_clob() returns text as $$ select ''::text $$ language sql immutable;

-- tables with their owner
create view all_all_tables as
	select upper(t.tableowner::text) as owner, upper(t.tablename::text) as table_name
	from pg_tables t
	where t.schemaname not in ('pg_catalog', 'information_schema');

-- columns of the current user's tables
create view user_tab_columns as
	select upper(c.relname::text) as table_name, upper(a.attname::text) as column_name,
		a.attnum as column_id
	from pg_class c join pg_attribute a on a.attrelid = c.oid
	where c.relkind in ('r', 'p') and a.attnum > 0 and not a.attisdropped
		and pg_get_userbyid(c.relowner) = current_user;

-- constraints of the current user's tables ('P' for a primary key)
create view user_constraints as
	select upper(n.conname::text) as constraint_name, upper(c.relname::text) as table_name,
		upper(n.contype::text) as constraint_type
	from pg_constraint n join pg_class c on c.oid = n.conrelid
	where pg_get_userbyid(c.relowner) = current_user;

-- columns of those constraints
create view user_cons_columns as
	select upper(n.conname::text) as constraint_name, upper(c.relname::text) as table_name,
		upper(a.attname::text) as column_name, k.position
	from pg_constraint n join pg_class c on c.oid = n.conrelid
		cross join lateral unnest(n.conkey) with ordinality as k(attnum, position)
		join pg_attribute a on a.attrelid = c.oid and a.attnum = k.attnum
	where pg_get_userbyid(c.relowner) = current_user;
